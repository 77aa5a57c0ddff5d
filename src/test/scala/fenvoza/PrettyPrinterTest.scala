package fenvoza

import java.io.File
import java.nio.file.Files

import org.junit.jupiter.api.Assertions._
import org.junit.jupiter.api.Test

class PrettyPrinterTest {
  // The printed text starts with a line comment, so parseFile must keep the line breaks.
  @Test def printedProgramParsesBackToTheSameTree(): Unit = {
    val program = Parser.parseFile(new File("../examples/Squares.javamini")).get
    val printed = Files.createTempFile("printed", ".javamini")
    Files.writeString(printed, PrettyPrinter.getString(program))
    assertEquals(program, Parser.parseFile(printed.toFile).get)
  }
}
