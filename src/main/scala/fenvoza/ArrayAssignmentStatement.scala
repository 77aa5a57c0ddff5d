/*
 * Statement node pairing a variable name with two expressions, arrayLength and assignment.
 */
package fenvoza

case class ArrayAssignmentStatement(variableName: String, arrayLength: Expression, assignment: Expression) extends Statement
