/*
 * Binary node keeping operand order, so swapped arguments compare as unequal.
 */
package fenvoza

case class SubtractionExpression(firstArgument: Expression, secondArgument: Expression) extends Expression
