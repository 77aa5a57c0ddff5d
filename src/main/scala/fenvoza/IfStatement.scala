/*
 * Conditional node pairing a test expression with one statement for each outcome.
 */
package fenvoza

case class IfStatement(test: Expression, ifTrue: Statement, ifFalse: Statement) extends Statement
