/*
 * A Type case class with no fields, so every instance compares equal.
 */
package fenvoza

case class IntArrayType() extends Type
