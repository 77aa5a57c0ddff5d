/*
 * Unary Expression node that wraps one sub-expression in its negate field.
 */
package fenvoza

case class NotExpression(negate: Expression) extends Expression
