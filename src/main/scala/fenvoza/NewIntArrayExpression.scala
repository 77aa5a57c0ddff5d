/*
 * Expression node whose length is itself an Expression rather than a fixed integer.
 */
package fenvoza

case class NewIntArrayExpression(length: Expression) extends Expression
