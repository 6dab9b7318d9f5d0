#!/usr/bin/env python3
"""Compile-only android.os.Build: android-all's own Build classes, with Build.VERSION_CODES.BAKLAVA
(API 36, a constant that SDK 35 lacks) added, as an SDK 36 android.jar would hold it. javac and
kotlinc inline the constant, so nothing names it at run time; the tests exclude this jar, and the
runtime stays android-all (SDK 35), where SDK_INT is below 36.
Usage: api36_build.py <android-all jar> <output classes dir>"""
import os, struct, sys, zipfile

jar, out = sys.argv[1], sys.argv[2]
SIZES = {3: 4, 4: 4, 5: 8, 6: 8, 7: 2, 8: 2, 9: 4, 10: 4, 11: 4, 12: 4, 15: 3, 16: 2, 17: 4, 18: 4, 19: 2, 20: 2}


def add_int_constant(data, name, value):
    count = struct.unpack(">H", data[8:10])[0]
    pos, index, utf8 = 10, 1, {}
    while index < count:
        tag = data[pos]
        if tag == 1:
            length = struct.unpack(">H", data[pos + 1:pos + 3])[0]
            utf8[data[pos + 3:pos + 3 + length]] = index
            pos += 3 + length
        else:
            pos += 1 + SIZES[tag]
        index += 2 if tag in (5, 6) else 1
    added = bytearray()

    def utf(text):
        nonlocal count
        raw = text.encode()
        if raw not in utf8:
            added.extend(struct.pack(">BH", 1, len(raw)) + raw)
            utf8[raw], count = count, count + 1
        return utf8[raw]

    name_index, type_index, attr_index = utf(name), utf("I"), utf("ConstantValue")
    added.extend(struct.pack(">Bi", 3, value))
    value_index, count = count, count + 1
    interfaces = struct.unpack(">H", data[pos + 6:pos + 8])[0]
    fields_at = pos + 8 + 2 * interfaces
    fields = struct.unpack(">H", data[fields_at:fields_at + 2])[0]
    field = struct.pack(">HHHHHIH", 0x19, name_index, type_index, 1, attr_index, 2, value_index)
    return (data[:8] + struct.pack(">H", count) + data[10:pos] + bytes(added) + data[pos:fields_at]
            + struct.pack(">H", fields + 1) + field + data[fields_at + 2:])


with zipfile.ZipFile(jar) as z:
    for entry in z.namelist():
        if entry.startswith("android/os/Build") and entry.endswith(".class"):
            data = z.read(entry)
            if entry == "android/os/Build$VERSION_CODES.class":
                data = add_int_constant(data, "BAKLAVA", 36)
            os.makedirs(os.path.join(out, "android/os"), exist_ok=True)
            with open(os.path.join(out, entry), "wb") as f:
                f.write(data)
