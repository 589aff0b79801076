package com.miratra.nortania;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;

/**	Creates a symbolic link; run elevated by FileOperations on Windows: {@code MkLink <link> <target>}.	*/
public final class MkLink
{
	private MkLink()
	{
	}

	public static void main(String[] args) throws IOException
	{
		Files.createSymbolicLink(Paths.get(args[0]), Paths.get(args[1]));
	}
}
