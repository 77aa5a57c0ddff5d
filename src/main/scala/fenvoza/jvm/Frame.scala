/*
 * Frame hands out JVM local slots for one method: each allocFormal call takes the next slot from
 * 1, and locals are numbered after all declared formals. procEntry joins the method name with its
 * argument and return descriptors.
 */
package fenvoza.jvm

import fenvoza.Type
import fenvoza.frame.{VMAccess, VMFrame}

/**
 * Slot 0 holds this, the formals take slots 1 to n in order, and the locals follow them.
 */
class Frame(methodName: String, formals: List[(String, Type)], returnType: Type) extends VMFrame {
  var numberOfFormals = 0
  var numberOfLocals = 0

  def allocFormal(name: String, varType: Type): VMAccess = {
    numberOfFormals += 1
    FrameAccess(numberOfFormals, name, varType)
  }

  def allocLocal(name: String, varType: Type): VMAccess = {
    numberOfLocals += 1
    // The offset is formals.length, not the count allocated so far, so locals get the right slots
    // in any call order: with formals x and b, the first local is slot 3 and the second slot 4.
    FrameAccess(formals.length + numberOfLocals, name, varType)
  }

  /**
   * For f(int x, boolean b) returning int this gives "f(IZ)I".
   */
  def procEntry = methodName + "(" + formals.map(f => Hardware.descriptor(f._2)).mkString + ")" +
    Hardware.descriptor(returnType)
}

case class FrameAccess(slot: Int, name: String, varType: Type) extends VMAccess {
  def declare = ".var " + slot + " is " + name + " " + Hardware.descriptor(varType)
  def load = Hardware.prefix(varType) + "load " + slot
  def store = Hardware.prefix(varType) + "store " + slot
}
