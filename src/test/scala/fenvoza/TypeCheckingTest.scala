/*
 * program builds a source whose class C holds the given members, with main calling new C().f(1,
 * true). check builds the symbol table and then checks types, both on one TypeChecking object.
 */
package fenvoza

import java.io.{ByteArrayOutputStream, File}

import org.junit.jupiter.api.Assertions._
import org.junit.jupiter.api.Test

object TypeCheckingTest {
  def program(members: String) = Parser.parseString(
    s"class M { public static void main(String[] a) { System.out.println(new C().f(1, true)); } } class C { $members }").get

  def check(program: Program): Unit = {
    val typeChecking = new TypeChecking()
    typeChecking.getSymbolTable(program)
    typeChecking.checkTypes(program)
  }
}

class TypeCheckingTest {
  import TypeCheckingTest._

  @Test def acceptsTheExample(): Unit =
    check(Parser.parseFile(new File("../examples/Squares.javamini")).get)

  @Test def rejectsTypeErrors(): Unit = {
    val f = "public int f(int x, boolean b) "
    // Rejected in turn: printing a boolean, swapped arguments, returning a boolean as int, a
    // boolean array size, a boolean index, and indexing an int.
    assertThrows(classOf[IllegalArgumentException], () => check(program(f + "{ System.out.println(b); return x; }")))
    assertThrows(classOf[IllegalArgumentException], () => check(program(f + "{ return this.f(b, x); }")))
    assertThrows(classOf[IllegalArgumentException], () => check(program(f + "{ return b; }")))
    assertThrows(classOf[IllegalArgumentException], () => check(program(f + "{ int[] a; a = new int[b]; return x; }")))
    assertThrows(classOf[IllegalArgumentException], () => check(program(f + "{ int[] a; a = new int[x]; a[b] = 1; return x; }")))
    assertThrows(classOf[IllegalArgumentException], () => check(program(f + "{ x[0] = 1; return x; }")))
    // An undeclared name fails the lookup itself, with NoSuchElementException rather than
    // IllegalArgumentException.
    assertThrows(classOf[NoSuchElementException], () => check(program(f + "{ y = x; return x; }")))
  }

  @Test def symbolTableGivesSlotsAndPrints(): Unit = {
    val typeChecking = new TypeChecking()
    val table = typeChecking.getSymbolTable(program("int z; public int f(int x, boolean b) { int y; C c; return x; }"))
    val f = table.classes("C").methods("f")
    // Formals x and b take slots 1 and 2, locals y and c take 3 and 4, and c, being a class type,
    // loads with "aload".
    assertEquals(List("iload 1", "iload 2", "iload 3", "aload 4"),
      List(f.params("x"), f.params("b"), f.locals("y"), f.locals("c")).map(_._2.load))
    val out = new ByteArrayOutputStream()
    Console.withOut(out)(typeChecking.print(table))
    // Lines go into a set, so only their presence is checked; leading spaces show the nesting of
    // class, member and variable.
    val lines = out.toString.split("\n").toSet
    for (line <- List("class:M", "class:C", " fields", " methods", "  f", "   params", "   local variables"))
      assertTrue(lines(line), line)
    // Only the start is compared, since an entry prints as an Option holding the type with its
    // access.
    assertTrue(lines.exists(_.startsWith("  z Some((IntType(),")))
    assertTrue(lines.exists(_.startsWith("   c Some((ClassType(C),")))
  }
}
