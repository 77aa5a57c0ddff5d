/*
 * Expression node with no fields, so case-class equality treats every instance as equal.
 */
package fenvoza

case class ThisExpression() extends Expression
