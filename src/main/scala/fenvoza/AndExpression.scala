/*
 * Binary tree node holding two subexpressions, matchable by pattern through its case-class
 * extractor.
 */
package fenvoza

case class AndExpression(firstArgument: Expression, secondArgument: Expression) extends Expression
