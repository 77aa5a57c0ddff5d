/*
 * Runs the packaged compiler jar as a separate process on an example, then runs the class it
 * writes and compares the printed lines.
 */
package fenvoza

import java.io.File

import scala.io.Source

import org.junit.jupiter.api.Assertions._
import org.junit.jupiter.api.Test

// Runs in target/, after packaging, as a user does.
class MainIT {
  def run(command: String*): List[String] = {
    // Errors are merged into the output, so a non-zero exit fails the test with everything the
    // process printed.
    val process = new ProcessBuilder(command: _*).directory(new File(".")).redirectErrorStream(true).start()
    val lines = Source.fromInputStream(process.getInputStream).getLines().toList
    assertEquals(0, process.waitFor(), lines.mkString("\n"))
    lines
  }

  @Test def compiledExampleRuns(): Unit = {
    new File("Squares.class").delete()
    run("java", "-jar", "fenvoza.jar", "../examples/Squares.javamini")
    assertEquals(List("10", "285", "204", "-1", "3", "185000", "219"), run("java", "Squares"))
  }
}
