// Stand-in for the Jasmin assembler, which no registry here serves in the dialect that
// fenvoza.jvm.CodeGenerator writes. It reads only what CodeGenerator writes and hands the writing
// of each class file to ASM. Run as: java -jar jasmin.jar [-g] FILE.j...
package jasmin

import java.io.FileOutputStream

import scala.collection.mutable
import scala.io.Source

import org.objectweb.asm.{ClassWriter, Label, MethodVisitor}
import org.objectweb.asm.Opcodes._

object Assembler {
  private val plain = Map("iadd" -> IADD, "isub" -> ISUB, "imul" -> IMUL, "iaload" -> IALOAD,
    "iastore" -> IASTORE, "arraylength" -> ARRAYLENGTH, "dup" -> DUP, "swap" -> SWAP,
    "return" -> RETURN, "ireturn" -> IRETURN, "areturn" -> ARETURN)
  private val slots = Map("aload" -> ALOAD, "astore" -> ASTORE, "iload" -> ILOAD, "istore" -> ISTORE)
  private val jumps = Map("goto" -> GOTO, "if_icmpne" -> IF_ICMPNE, "if_icmpge" -> IF_ICMPGE)
  private val fields = Map("getstatic" -> GETSTATIC, "getfield" -> GETFIELD, "putfield" -> PUTFIELD)
  private val calls = Map("invokespecial" -> INVOKESPECIAL, "invokevirtual" -> INVOKEVIRTUAL)

  def main(args: Array[String]): Unit = {
    val lineNumbers = args.contains("-g")
    args.filter(_ != "-g").foreach(file => assemble(file, lineNumbers))
  }

  /**
   * Writes CLASS.class into the working directory. The class file has version 45.3, which needs no
   * stack map frames, and ASM computes each method's maximum stack and locals.
   */
  def assemble(file: String, lineNumbers: Boolean): Unit = {
    val source = Source.fromFile(file)
    val lines = try source.getLines().toList finally source.close()
    val writer = new ClassWriter(ClassWriter.COMPUTE_MAXS)
    var className = ""
    var method: MethodVisitor = null
    val labels = mutable.Map[String, Label]()
    def label(name: String) = labels.getOrElseUpdate(name, new Label)
    // tableswitch LOW is followed by one label a line, up to "default : LABEL".
    var switchLow: Option[Int] = None
    val switchLabels = mutable.ListBuffer[Label]()

    for ((text, index) <- lines.zipWithIndex) {
      // A comment runs from a ";" at the start or after white space: descriptors hold ";" too.
      val words = text.replaceAll("(^|\\s);.*", "").trim.split("\\s+").toList
      def instruction(emit: => Unit): Unit = {
        if (lineNumbers) {
          val here = new Label
          method.visitLabel(here)
          method.visitLineNumber(index + 1, here)
        }
        emit
      }
      def member(spec: String) = spec.splitAt(spec.lastIndexOf('/'))
      (switchLow, words) match {
        case (_, List("")) =>
        case (Some(low), List("default", ":", target)) =>
          instruction(method.visitTableSwitchInsn(low, low + switchLabels.size - 1, label(target), switchLabels.toSeq: _*))
          switchLow = None
        case (Some(_), List(target)) => switchLabels += label(target)
        case (_, List(".class", name)) => className = name
        case (_, List(".super", superName)) => writer.visit(V1_1, ACC_SUPER, className, null, superName, null)
        case (_, List(".field", "public", name, descriptor)) =>
          writer.visitField(ACC_PUBLIC, name, descriptor, null, null).visitEnd()
        case (_, ".method" :: "public" :: rest) =>
          val (name, descriptor) = rest.last.splitAt(rest.last.indexOf('('))
          val access = if (rest.contains("static")) ACC_PUBLIC | ACC_STATIC else ACC_PUBLIC
          method = writer.visitMethod(access, name, descriptor, null, null)
          method.visitCode()
          labels.clear()
        // ASM computes the maximums. Version 45.3 refuses the name <this> in a local variable
        // table, so .var lines are read and write no table.
        case (_, List(".limit", "stack" | "locals", _)) | (_, List(".var", _, "is", _, _)) =>
        case (_, List(".end", "method")) =>
          method.visitMaxs(0, 0)
          method.visitEnd()
        case (_, List(name)) if name.endsWith(":") => method.visitLabel(label(name.dropRight(1)))
        case (_, List("aload_0")) => instruction(method.visitVarInsn(ALOAD, 0))
        case (_, List(op)) if plain.contains(op) => instruction(method.visitInsn(plain(op)))
        case (_, List(op, slot)) if slots.contains(op) => instruction(method.visitVarInsn(slots(op), slot.toInt))
        case (_, List("bipush", value)) => instruction(method.visitIntInsn(BIPUSH, value.toInt))
        case (_, List("sipush", value)) => instruction(method.visitIntInsn(SIPUSH, value.toInt))
        case (_, List("ldc", value)) => instruction(method.visitLdcInsn(Integer.valueOf(value.toInt)))
        case (_, List("newarray", "int")) => instruction(method.visitIntInsn(NEWARRAY, T_INT))
        case (_, List("new", name)) => instruction(method.visitTypeInsn(NEW, name))
        case (_, List(op, target)) if jumps.contains(op) => instruction(method.visitJumpInsn(jumps(op), label(target)))
        case (_, List(op, spec, descriptor)) if fields.contains(op) =>
          val (owner, name) = member(spec)
          instruction(method.visitFieldInsn(fields(op), owner, name.tail, descriptor))
        case (_, List(op, spec)) if calls.contains(op) =>
          val (owner, name) = member(spec.takeWhile(_ != '('))
          instruction(method.visitMethodInsn(calls(op), owner, name.tail, spec.drop(owner.length + name.length), false))
        case (_, List("tableswitch", low)) =>
          switchLow = Some(low.toInt)
          switchLabels.clear()
        case _ => throw new IllegalArgumentException(s"$file:${index + 1}: cannot read: $text")
      }
    }
    writer.visitEnd()
    val out = new FileOutputStream(className + ".class")
    try out.write(writer.toByteArray) finally out.close()
  }
}
