/*
 * AST node for calling a named method on an instance expression with arguments.
 */
package fenvoza

case class CallMethodExpression(instance: Expression,
                                functionName: String,
                                arguments: List[Expression]) extends Expression
