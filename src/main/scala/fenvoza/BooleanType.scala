/*
 * Boolean type marker; having no fields, any two instances compare equal.
 */
package fenvoza

case class BooleanType() extends Type
