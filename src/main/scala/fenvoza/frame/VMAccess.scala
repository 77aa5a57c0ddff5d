package fenvoza.frame

/**
 * Where one variable lives on the target machine: the text that declares it, the text that pushes
 * its value, and the text that stores the value on top of the stack into it.
 */
abstract class VMAccess {
  def declare: String
  def load: String
  def store: String
}
