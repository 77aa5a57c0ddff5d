package fenvoza.jvm

import fenvoza._

/**
 * JVM descriptors, and the instruction prefix for a type: int and boolean values are ints ("i"),
 * int[] and objects are references ("a").
 */
object Hardware {
  def descriptor(varType: Type): String = varType match {
    case IntType() => "I"
    case BooleanType() => "Z"
    case IntArrayType() => "[I"
    case ClassType(name) => "L" + name + ";"
  }

  def prefix(varType: Type): String = varType match {
    case IntType() | BooleanType() => "i"
    case _ => "a"
  }

  def returnsignature(returnType: Type): String = prefix(returnType) + "return"
}
