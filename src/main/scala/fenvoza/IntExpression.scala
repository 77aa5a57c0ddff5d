/*
 * Leaf node wrapping one fixed Int value, the only non-recursive expression here.
 */
package fenvoza

case class IntExpression(value: Int) extends Expression
