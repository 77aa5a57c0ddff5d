/*
 * Immutable tree node pairing two operand subexpressions; case-class equality compares both
 * structurally.
 */
package fenvoza

case class AdditionExpression(firstArgument: Expression, secondArgument: Expression) extends Expression
