/*
 * Decodes the ad list reply from protocol buffer bytes with the nano runtime. Response2 carries a
 * result code, a last-modified stamp and Groups; each Group carries a category, an update time and
 * Items; each Item describes one ad. Every mergeFrom reads tags in a loop until the input ends
 * (tag 0) or an unknown field cannot be skipped. Nested messages are parsed by handing a fresh
 * Group or Item to readMessage.
 */
package com.torvonix.android.zdclock.proto;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.InternalNano;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

import java.io.IOException;

public interface AdProto {
 
	public static final class Response2 extends 
	MessageNano {

		/*请求返回码 */
		public int resultCode = 0;
		public long lastModified = 0L;
		/* 广告分组 */
		public Group[] groups = Group.emptyArray();

		public Response2() {
			// -1 marks the serialized size as not yet computed, which is the value the nano
			// runtime expects.
			cachedSize = -1;
		}

		@Override
		public final MessageNano mergeFrom(CodedInputByteBufferNano input) throws IOException {
			for (;;) {
				int tag = input.readTag();
				// Each tag is the field number shifted left three bits plus the wire type: 8 is
				// field 1 as a varint, 16 is field 2 as a varint, and 26 (3<<3|2) is field 3,
				// length-delimited.
				switch (tag) {
				case 0:
					return this;
				case 8:
					resultCode = input.readInt32();
					break;
				case 16:
					lastModified = input.readInt64();
					break;
				case 26:
					// Counts the consecutive tag-26 entries that follow, so the array grows once.
					// Existing groups are kept and the new ones are appended: with 2 existing
					// groups and 3 incoming, the array gets 5 slots and indices 2 to 4 are filled.
					int arrayLength = WireFormatNano.getRepeatedFieldArrayLength(input, 26);
					int i = groups == null ? 0 : groups.length;
					int j = arrayLength + i;
					Group[] arrayOfGroup = new Group[j];
					if (i != 0)
						System.arraycopy(groups, 0, arrayOfGroup, 0, i);
					// Every element except the last also reads the tag that follows it, which the
					// count showed is another 26; the last leaves its following tag for the outer
					// loop's readTag.
					while (i < arrayOfGroup.length - 1) {
						arrayOfGroup[i] = new Group();
						input.readMessage(arrayOfGroup[i]);
						input.readTag();
						i++;
					}
					arrayOfGroup[i] = new Group();
					input.readMessage(arrayOfGroup[i]);
					groups = arrayOfGroup;
					break;
				default:
					// Fields with numbers not listed above are skipped; a false result stops
					// parsing and keeps what was already read.
					if (!WireFormatNano.parseUnknownField(input, tag))
						return this;
					break;
				}
			}
		}

		public static final class Group extends
		MessageNano {

			/**
			 * A shared zero-length array, so empty defaults allocate nothing; volatile lets the
			 * double-checked lazy init below see a fully built array.
			 */
			private volatile static Group[] emptyCache;
			/* id: 广告类别 */
			public int categoryId = 0;
			/* 广告 */
			public Item[] items = Item.emptyArray();
			public int updateTime = 0;

			public static Group[] emptyArray() {
				if (emptyCache == null) {
					synchronized (InternalNano.LAZY_INIT_LOCK) {
						if (emptyCache == null) {
							emptyCache = new Group[0];
						}
					}
				}
				return emptyCache;
			}
		
			public Group() {
				cachedSize = -1;
			}

			@Override
			public final MessageNano mergeFrom(CodedInputByteBufferNano input) throws IOException {
				for (;;) {
					int tag = input.readTag();
					switch (tag) {
					case 0:
						return this;
					case 8:
						categoryId = input.readInt32();
						break;
					case 18:
						// Uses the same grow-and-append scheme as the groups in Response2, keyed
						// on tag 18 (field 2, length-delimited).
						int arrayLength = WireFormatNano.getRepeatedFieldArrayLength(input, 18);
						int i = items == null ? 0 : items.length;
						int j = arrayLength + i;
						Item[] arrayOfItem = new Item[j];
						if (i != 0)
							System.arraycopy(items, 0, arrayOfItem, 0, i);
						while (i < arrayOfItem.length - 1) {
							arrayOfItem[i] = new Item();
							input.readMessage(arrayOfItem[i]);
							input.readTag();
							i++;
						}
						arrayOfItem[i] = new Item();
						input.readMessage(arrayOfItem[i]);
						items = arrayOfItem;
						break;
					// Tag 24 is field 3 as a varint.
					case 24:
						updateTime = input.readInt32();
						break;
					default:
						if (!WireFormatNano.parseUnknownField(input, tag))
							return this;
						break;
					}
				}
			}

			public static final class Item extends
			MessageNano {

				private volatile static Item[] emptyCache;
				/* 表示广告自身id */
				public long id = 0L;
				/* kind: 广告种类 */
				public int kind = 0;
				/* 广告是否显示 */
				public boolean visible = false;
				/* 广告标题 */
				public String title = "";
				/* 广告内容 */
				public String content = "";
				/* 广告开始时间 */
				public long startTime = 0L;
				/* 广告结束时间 */
				public long endTime = 0L;
				/* 广告图片地址 */
				public String imageUrl = "";
				/* 链接地址 */
				public String linkUrl = "";

				public static Item[] emptyArray() {
					if (emptyCache == null) {
						synchronized (InternalNano.LAZY_INIT_LOCK) {
							if (emptyCache == null) {
								emptyCache = new Item[0];
							}
						}
					}
					return emptyCache;
				}

				public Item() {
					cachedSize = -1;
				}

				@Override
				public final MessageNano mergeFrom(CodedInputByteBufferNano input) throws IOException {
					for (;;) {
						int tag = input.readTag();
						switch (tag) {
						case 0:
							return this;
						// Fields 1 to 9 in order: tags 8, 16, 24, 48 and 56 are varints, and tags
						// 34, 42, 66 and 74 are length-delimited strings.
						case 8:
							id = input.readInt64();
							break;
						case 16:
							kind = input.readInt32();
							break;
						case 24:
							visible = input.readBool();
							break;
						case 34:
							title = input.readString();
							break;
						case 42:
							content = input.readString();
							break;
						case 48:
							startTime = input.readInt64();
							break;
						case 56:
							endTime = input.readInt64();
							break;
						case 66:
							imageUrl = input.readString();
							break;
						case 74:
							linkUrl = input.readString();
							break;
						default:
							if (!WireFormatNano.parseUnknownField(input, tag))
								return this;
							break;
						}
					}
				}
			}
		}
	}
}
