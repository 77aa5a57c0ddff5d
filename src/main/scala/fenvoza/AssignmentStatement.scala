/*
 * Syntax node pairing a variable name with the expression whose value is assigned.
 */
package fenvoza

case class AssignmentStatement(variableName: String, assignment: Expression) extends Statement
