package nortania;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.Test;

/**
	The natural order that directory listings sort file names in: numbers by value, letters ignoring case.
*/
class NaturalOrderTest
{
	@Test
	void sortsFileNamesNaturally()
	{
		final List<String> names = List.of("file10.txt", "File2.txt", "file1.txt", "file02.txt", "a.txt", "file1.TXT");

		assertEquals(List.of("a.txt", "file1.TXT", "file1.txt", "File2.txt", "file02.txt", "file10.txt"),
				ListUtils.sorted(names, NaturalOrder::compareNatural));
	}

	@Test
	void comparesVersionsByNumber()
	{
		assertTrue(NaturalOrder.compareVersions("4.10", "4.9")>0);
		assertEquals(0, NaturalOrder.compareVersions("4.7", "4.7.0"));
	}
}
