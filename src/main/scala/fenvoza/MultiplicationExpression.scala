/*
 * Binary node whose two operands may themselves be nested expression trees.
 */
package fenvoza

case class MultiplicationExpression(firstArgument: Expression, secondArgument: Expression) extends Expression
