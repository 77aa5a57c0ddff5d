/*
 * Describes a method, with its returnExpression kept separate from the statements list.
 */
package fenvoza

case class MethodDeclaration(returnType: Type, name: String, arguments: List[Argument], variables: List[VarDeclaration], statements: List[Statement], returnExpression: Expression)
