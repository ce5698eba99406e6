// Stand-in for LoneLibs' NBT-API copy dev.lone.LoneLibs.nbt.nbtapi.NbtApiException: an NBT read or write failed.
package dev.lone.LoneLibs.nbt.nbtapi;

public class NbtApiException extends RuntimeException {
}
