/*
 * Keeps the set of chunk keys marked as fixed by the glitched-block fix, stored as a
 * gzip-compressed protostuff file in the data folder. load must run first because it creates or
 * reads the message, and until then markFixed is ignored and isFixed answers false. markFixed adds
 * a key and flags the cache dirty, and save then writes the whole message on an async task. While
 * PluginConfig.fixGlitchedBlocksEnabled is off, every method except markFixed and isFixed returns
 * early, so the message stays null and the other two do nothing.
 */
package ia.recipes;

import ia.sh.io.protostuff.LinkedBuffer;
import ia.sh.io.protostuff.ProtostuffOutput;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.FileAlreadyExistsException;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantReadWriteLock;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import org.bukkit.Chunk;

public class FixedChunkCache {
   private static final int BUFFER_SIZE = 8192;
   private final File dataFolder;
   /**
    * markFixed sets this flag and save checks it, so a cache that was never marked is never
    * written.
    */
   private final AtomicBoolean dirty = new AtomicBoolean();
   /**
    * Only the write half of a new read-write lock is kept.
    */
   private final Lock fileLock;
   private GlitchedChunksMessage fixedBlocks;
   private File cacheFile;

   public FixedChunkCache(File dataFolder) {
      this.dataFolder = dataFolder;
      this.fileLock = (new ReentrantReadWriteLock()).writeLock();
   }

   void load() {
      if (!PluginConfig.fixGlitchedBlocksEnabled) {
         return;
      }

      this.cacheFile = new File(this.dataFolder, "fixed_glitched_blocks.pregion");
      if (this.cacheFile.exists()) {
         try {
            // The size is counted in whole kilobytes. A file of 262143 bytes (255 KB) is read,
            // while 262144 bytes (256 KB) or more is deleted. If the delete fails, the file is
            // still read below.
            if (this.cacheFile.exists() && this.cacheFile.length() / 1024L >= 256L) {
               if (this.cacheFile.delete()) {
                  Log.info("Cleaned up fixed_glitched_blocks.nbt file (size > 512KB)");
                  // The oversized file is gone, start with an empty cache
                  this.fixedBlocks = GlitchedChunksMessage.create();
                  return;
               } else {
                  Log.warn("Failed to clean up fixed_glitched_blocks.nbt file (size > 512KB)");
               }
            }

            try (GZIPInputStream input = new GZIPInputStream(new FileInputStream(this.cacheFile))) {
               // The message is created before reading, so a read that throws part way leaves a
               // non-null, possibly partial message. An exception thrown before this line leaves
               // fixedBlocks as it was.
               this.fixedBlocks = GlitchedChunksMessage.create();
               ChunkCacheReader.read(input, this.fixedBlocks);
            }
         } catch (Exception e) {
            if (this.cacheFile.delete()) {
               Log.error("Error loading world '" + this.cacheFile.getName() + "' file. Regenerated: " + this.cacheFile.getAbsoluteFile());
            } else {
               Log.error("Error loading file, also failed to delete it. Stop the server and try to delete the file manually: " + this.cacheFile.getAbsolutePath(), e);
            }
         }
      } else {
         this.fixedBlocks = GlitchedChunksMessage.create();
      }
   }

   void save() {
      if (!PluginConfig.fixGlitchedBlocksEnabled) {
         return;
      }

      if (!this.dirty.get()) {
         return;
      }

      try {
         this.fileLock.lock();
         // The file is written off the calling thread
         Scheduler.runAsync(() -> {
            try {
               // The parent directories and an empty file are made first so the output stream has
               // a target, and a file that appears in between is tolerated.
               if (!this.cacheFile.exists()) {
                  Files.createDirectories(this.cacheFile.getParentFile().toPath());

                  try {
                     Files.createFile(this.cacheFile.toPath());
                  } catch (FileAlreadyExistsException ignored) {
                  }
               }

               // The schema writes through the 8192-byte linked buffer into the gzip stream.
               // LinkedBuffer.writeTo then pushes out what is left, and finish writes the gzip
               // trailer before close.
               GZIPOutputStream output = new GZIPOutputStream(new FileOutputStream(this.cacheFile));
               LinkedBuffer buffer = LinkedBuffer.allocate(8192);
               ProtostuffOutput protostuffOutput = new ProtostuffOutput(buffer, output);
               GlitchedChunksMessage.SCHEMA.writeTo(protostuffOutput, this.fixedBlocks);
               LinkedBuffer.writeTo(output, buffer);
               output.finish();
               output.close();
            } catch (IOException e) {
               Log.error("Error saving 'already fixed glitched blocks' chunks cache, please try to delete the file: " + this.cacheFile.getAbsolutePath(), e);
            }

         });
      } finally {
         this.fileLock.unlock();
      }
   }

   public void markFixed(Chunk chunk) {
      if (this.fixedBlocks != null) {
         // Keys come from RegionFileBase.chunkKey, so marking and lookup match chunks by that key.
         // Marking a chunk again still sets the dirty flag.
         this.fixedBlocks.addChunk(RegionFileBase.chunkKey(chunk));
         this.dirty.set(true);
      }
   }

   public boolean isFixed(Chunk chunk) {
      if (this.fixedBlocks == null) {
         return false;
      } else {
         return this.fixedBlocks.getChunks().contains(RegionFileBase.chunkKey(chunk));
      }
   }
}
