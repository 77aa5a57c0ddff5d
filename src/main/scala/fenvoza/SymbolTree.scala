/*
 * Base type shared by the nodes of the symbol table.
 */
package fenvoza

abstract class SymbolTree
