/*
 * Leaf Expression node whose only data is a class name string.
 */
package fenvoza

case class NewInstanceExpression(className: String) extends Expression
