/*
 * Immutable Expression node that carries one literal Boolean value.
 */
package fenvoza

case class BooleanExpression(value: Boolean) extends Expression
