/*
 * Statement node carrying a single expression as the message to print.
 */
package fenvoza

case class PrintStatement(message: Expression) extends Statement
