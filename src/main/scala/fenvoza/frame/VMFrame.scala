package fenvoza.frame

import fenvoza.Type

/**
 * The formals and locals of one method, and procEntry, the text that names the method with its
 * argument and return types.
 */
abstract class VMFrame {
  def allocFormal(name: String, varType: Type): VMAccess
  def allocLocal(name: String, varType: Type): VMAccess
  def procEntry: String
  def numberOfFormals: Int
  def numberOfLocals: Int
}
