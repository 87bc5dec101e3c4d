// gdbingo: the program's own native library (filled by the network issue)
