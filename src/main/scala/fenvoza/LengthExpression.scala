/*
 * Expression node that wraps one sub-expression, held in the field named instanceName.
 */
package fenvoza

case class LengthExpression(instanceName: Expression) extends Expression
