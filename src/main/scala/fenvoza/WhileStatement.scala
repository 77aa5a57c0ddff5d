/*
 * Loop node pairing a test expression with one body statement and no else branch.
 */
package fenvoza

case class WhileStatement(test: Expression, ifTrue: Statement) extends Statement
