/*
 * Expression node that holds two sub-expressions, in the fields array and element.
 */
package fenvoza

case class ElementExpression(array: Expression, element: Expression) extends Expression
