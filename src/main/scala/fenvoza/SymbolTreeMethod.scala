/*
 * Symbol table entry for one method: params and locals by name, return type, ordered formals and
 * frame.
 */
package fenvoza

import fenvoza.frame.VMFrame

import collection.mutable.HashMap

case class SymbolTreeMethod(name : String,params : HashMap[String,(Type,fenvoza.frame.VMAccess)],locals : HashMap[String,(Type,fenvoza.frame.VMAccess)],returnType : Type,formalList : List[(String,Type)],theFrame : VMFrame) extends SymbolTree
