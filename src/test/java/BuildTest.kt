/*
 * Checks that the os and arch lookups map the os.name and os.arch property values to the enums,
 * and fail on unknown ones.
 */
import build.Arch
import build.CurrentArchLookup
import build.CurrentOsLookup
import build.Os
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertFailsWith

class BuildTest {

    /**
     * Sets a system property only for the block's run and restores the earlier value afterwards,
     * even when the block throws, so lookups in later tests see the machine's own values.
     */
    private fun <T> with(key: String, value: String, block: () -> T): T {
        val old = System.getProperty(key)
        System.setProperty(key, value)
        try {
            return block()
        } finally {
            System.setProperty(key, old)
        }
    }

    @Test
    fun `the machine's os and arch are found`() {
        for ((name, os) in listOf("Mac OS X" to Os.Mac, "Linux" to Os.Linux, "Windows 11" to Os.Windows))
            assertEquals(os, with("os.name", name) { CurrentOsLookup() })
        for ((name, arch) in listOf("amd64" to Arch.X64, "x86_64" to Arch.X64, "arm" to Arch.Arm32, "aarch64" to Arch.Arm64))
            assertEquals(arch, with("os.arch", name) { CurrentArchLookup() })
    }

    @Test
    fun `an unknown machine is an error`() {
        assertFailsWith<IllegalStateException> { with("os.name", "SunOS") { CurrentOsLookup() } }
        assertFailsWith<IllegalStateException> { with("os.arch", "riscv64") { CurrentArchLookup() } }
    }
}
