/*
 * Groups a class name with its ordered field and method declarations.
 */
package fenvoza

case class ClassDeclaration(name: String, classVariables: List[VarDeclaration], classMethods: List[MethodDeclaration])
