/*
 * Root of the symbol table: every class entry, keyed by class name.
 */
package fenvoza

import collection.mutable.HashMap

case class SymbolTreeClasses(classes : HashMap[String,SymbolTreeClass]) extends SymbolTree
