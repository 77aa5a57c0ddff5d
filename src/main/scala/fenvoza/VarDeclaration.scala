/*
 * Pairs a Type with a name, for class fields and method locals.
 */
package fenvoza

case class VarDeclaration(varType: Type, name: String)
