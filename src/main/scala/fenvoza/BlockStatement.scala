/*
 * Syntax node grouping an ordered list of statements into one statement.
 */
package fenvoza

case class BlockStatement(statements: List[Statement]) extends Statement
