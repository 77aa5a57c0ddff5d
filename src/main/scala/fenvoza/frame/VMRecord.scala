package fenvoza.frame

import fenvoza.Type

/**
 * The fields of one class; each field that is allocated gets its own access.
 */
abstract class VMRecord {
  def allocField(name: String, varType: Type): VMAccess
}
