/*
 * Holds the entry class: its name, one argument name and one statement.
 */
package fenvoza

case class MainClass(name: String, argumentName: String, statement: Statement)
