/*
 * Leaf Expression node whose only data is a variable name string.
 */
package fenvoza

case class InstanceExpression(variableName: String) extends Expression
