/*
 * Reads a source made of several concatenated gzip members as one continuous stream. Each member
 * gets its own instance that reads from the same pushback input with a fresh inflater. The root
 * points at the newest instance through next, and read walks from the root to it. When a member
 * ends, bytes the inflater took past that member's 8-byte trailer are pushed back, so the next
 * member's header is read from the right place.
 */
package com.elderix.sdk.ad;

import java.io.IOException;
import java.io.InputStream;
import java.io.PushbackInputStream;
import java.util.zip.GZIPInputStream;

public final class MultiMemberGzipStream extends GZIPInputStream {
   private boolean eof;
   private int bufferSize;
   private MultiMemberGzipStream next;
   private MultiMemberGzipStream root;

   /**
    * Continues on the parent's pushback input. Moving the root's next to this instance makes later
    * reads on the root resume here.
    */
   private MultiMemberGzipStream(MultiMemberGzipStream parent) throws IOException {
      super(parent.in);
      this.bufferSize = -1;
      this.root = parent.root != null?parent.root:parent;
      this.root.next = this;
   }

   private MultiMemberGzipStream(MultiMemberGzipStream parent, int size) throws IOException {
      super(parent.in, size);
      this.bufferSize = size;
      this.root = parent.root != null?parent.root:parent;
      this.root.next = this;
   }

   public MultiMemberGzipStream(final InputStream source) throws IOException {
      // The PushbackInputStream with 1024 bytes of room lets read hand leftover bytes back to the
      // source between members.
      super(new PushbackInputStream(source, 1024));
      this.bufferSize = -1;
   }

   public final int read(byte[] buffer, int offset, int length) throws IOException {
      MultiMemberGzipStream stream = this;

      while(!stream.eof) {
         if(stream.next != null) {
            stream = stream.next;
         } else {
            int read = stream.readCurrentMember(buffer, offset, length);
            if(read != -1) {
               return read;
            }

            // Push back the bytes past the 8-byte trailer so the next gzip member can be read.
            int remaining = stream.inf.getRemaining() - 8;
            byte[] probe;
            // For example, if the inflater still holds 20 unused bytes, the first 8 are this
            // member's trailer and the last 12 are pushed back from the end of buf.
            if(remaining > 0) {
               ((PushbackInputStream)stream.in).unread(stream.buf, stream.len - remaining, remaining);
            } else {
               // With no leftover bytes, one byte is read to see whether another member follows;
               // it is pushed back if so.
               probe = new byte[1];
               if(stream.in.read(probe, 0, 1) == -1) {
                  stream.eof = true;
                  return -1;
               }

               ((PushbackInputStream)stream.in).unread(probe, 0, 1);
            }

            // The finished member's inflater is freed before a new instance with the same buffer
            // size takes over.
            stream.inf.end();
            if(stream.bufferSize == -1) {
               stream = new MultiMemberGzipStream(stream);
            } else {
               stream = new MultiMemberGzipStream(stream, stream.bufferSize);
            }
         }
      }

      return -1;
   }

   private int readCurrentMember(byte[] buffer, int offset, int length) throws IOException {
      return super.read(buffer, offset, length);
   }

   /**
    * Also frees the newest member's inflater; inflaters of earlier members were already ended in
    * read.
    */
   public void close() throws IOException {
      if(this.next != null) {
         this.next.inf.end();
      }

      super.close();
   }
}
