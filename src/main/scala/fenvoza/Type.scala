/*
 * Abstract, unsealed base for the values held in varType and returnType fields.
 */
package fenvoza

abstract class Type
