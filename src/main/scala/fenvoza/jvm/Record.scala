package fenvoza.jvm

import fenvoza.Type
import fenvoza.frame.{VMAccess, VMRecord}

/**
 * The fields of class className. A field is read and written on this, which is always slot 0.
 */
class Record(className: String) extends VMRecord {
  def allocField(name: String, varType: Type): VMAccess = FieldAccess(className, name, varType)
}

case class FieldAccess(className: String, name: String, varType: Type) extends VMAccess {
  def declare = ".field public " + name + " " + Hardware.descriptor(varType)
  def load = "aload_0\ngetfield " + spec
  // The value is already on the stack, so this is pushed and swapped beneath it.
  def store = "aload_0\nswap\nputfield " + spec
  private def spec = className + "/" + name + " " + Hardware.descriptor(varType)
}
