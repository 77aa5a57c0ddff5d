/*
 * Expression node that wraps exactly one sub-expression and holds no other data.
 */
package fenvoza

case class ParanthesesExpression(expression: Expression) extends Expression
