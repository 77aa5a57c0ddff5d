/*
 * Type-checks and generates a two-class program, then reads the M.j and C.j files written into the
 * working directory to check the call descriptor, declarations, slots and a field store.
 */
package fenvoza

import java.nio.file.{Files, Path}

import org.junit.jupiter.api.Assertions._
import org.junit.jupiter.api.Test

import fenvoza.jvm.CodeGenerator

class CodeGeneratorTest {
  @Test def writesOneJasminFilePerClass(): Unit = {
    val program = TypeCheckingTest.program("int z; public int f(int x, boolean b) { int y; C c; z = x; return z; }")
    val typeChecking = new TypeChecking()
    val table = typeChecking.getSymbolTable(program)
    new CodeGenerator(typeChecking, table).generate(program, None, None)
    assertTrue(Files.readString(Path.of("M.j")).contains("invokevirtual C/f(IZ)I"))
    val lines = Files.readString(Path.of("C.j")).split("\n").toList
    // Locals limit 5 is this, two formals and two locals.
    for (line <- List(".field public z I", ".method public f(IZ)I", ".limit locals 5", ".var 1 is x I",
      ".var 4 is c LC;", "ireturn"))
      assertTrue(lines.contains(line), line)
    // z = x pushes x from slot 1, then a blank line, then the field store, which pushes this and
    // swaps it beneath the value.
    assertTrue(lines.containsSlice(List("iload 1", "", "aload_0", "swap", "putfield C/z I")))
  }
}
