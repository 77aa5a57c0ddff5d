/*
 * Type identified only by its name, so equal names give equal types.
 */
package fenvoza

case class ClassType(name: String) extends Type
