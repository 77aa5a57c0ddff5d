/*
 * Pairs a declared Type with a name; MethodDeclaration keeps these as its arguments.
 */
package fenvoza

case class Argument(varType: Type, name: String)
