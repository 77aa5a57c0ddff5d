/*
 * Runs a compiler pipeline on each source file named on the command line. main calls
 * testSingularFile, which calls parseFile; a successful parse goes to typeCheck, which builds a
 * symbol table and checks types, then to generateCode. generateCode emits Jasmin assembly and
 * calls generateClassFile to assemble each resulting .j file into bytecode. A parse failure or
 * error is printed and ends that file's pipeline.
 */
package fenvoza

import jvm.CodeGenerator

import java.io.File

object Main {

  def generateClassFile(filename:String):Unit = {
    println("4. Generating ByteCode ("+filename+")---------------------------------------")
    val commands = Array("java","-jar","jasmin.jar","-g",filename)
    // Waits for jasmin to write the class file; jasmin.jar is looked up in the working directory.
    Runtime.getRuntime().exec(commands).waitFor()
  }

  def generateCode(symboltable:SymbolTreeClasses, typeCheck:TypeChecking, program: Program):Unit = {
    println("3. Generating Code---------------------------------------")
    val codeGen = new CodeGenerator(typeCheck, symboltable)
    codeGen.generate(program, None, None)
    // Builds one .j name per class, main class first, by appending ".j" to each class name; a
    // class Foo gives Foo.j.
    val files = (program.mainClass.name+".j")::program.otherClasses.map((x) => x.name+".j")
    files.foreach(generateClassFile)
  }

  def typeCheck(program: Program):Unit = {
    println("2. TypeChecking---------------------------------------")
    val typeCheck = new TypeChecking()
    val symboltable = typeCheck.getSymbolTable(program)
    typeCheck.checkTypes(program)
    generateCode(symboltable, typeCheck, program)
  }

  def parseFile(file:File):Unit = {
    println("1. Parsing---------------------------------------")
    Parser.parseFile(file) match {
      case Parser.Success(program:Program, _) => {
        typeCheck(program)
      }
      case Parser.Failure(err, _) =>
        println("Failed:"+file.getName()+" => "+err)
      case Parser.Error(err, _) =>
        println("ERROR:"+err)
    }
  }

  // Allows passing in a file name to be tested
  def testSingularFile(filename: String): Unit = {
    val file = new File(filename)
    println(file.getPath)
    if (file.exists) {
      parseFile(file)
    } else {
      println("File not found")
    }
  }

  def main(args: Array[String]) {
    // Each argument is processed in order; with no arguments, only the usage line is printed.
    if (args.length >= 1) {
      args.foreach(testSingularFile)
    } else {
      println("Usage: java Main filename.javamini")
    }
  }

}
