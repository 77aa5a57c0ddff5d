/*
 * Binary node with two subexpressions, nestable since each argument is any Expression.
 */
package fenvoza

case class LTExpression(firstArgument: Expression, secondArgument: Expression) extends Expression
