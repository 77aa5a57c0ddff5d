/*
 * Symbol table entry for one class, keyed tables of its fields and methods plus a record.
 */
package fenvoza

import collection.mutable.HashMap

import fenvoza.frame.VMRecord

case class SymbolTreeClass(name : String,fields : HashMap[String,(Type,fenvoza.frame.VMAccess)],methods : HashMap[String,SymbolTreeMethod],record : VMRecord) extends SymbolTree
