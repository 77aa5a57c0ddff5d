/*
 * Root value: one MainClass plus a list, possibly empty, of further classes.
 */
package fenvoza

case class Program(mainClass: MainClass, otherClasses: List[ClassDeclaration])
