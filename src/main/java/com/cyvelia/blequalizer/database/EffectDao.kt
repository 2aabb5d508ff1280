/*
 * Room data access for the TblEqualizerEffect table: it reads every row, checks whether a name
 * exists, inserts, updates and deletes by id.
 */
package com.cyvelia.blequalizer.database

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update

@Dao
internal interface EffectDao {

    @Query("SELECT * FROM TblEqualizerEffect")
    fun getEffectList(): List<TblEqualizerEffect?>?

    @Query("SELECT * FROM TblEqualizerEffect WHERE effectName = :name")
    fun hasEffectNamed(name: String?): Boolean

    /**
     * Runs the same query as getEffectList, so the two return the same rows.
     */
    @Query("SELECT * FROM TblEqualizerEffect")
    fun getAllEffects(): List<TblEqualizerEffect?>?

    @Insert(onConflict = OnConflictStrategy.ABORT)
    fun insertEffect(effect: TblEqualizerEffect?)

    /**
     * Room matches the row to update by its effectId primary key, so an id that is not in the
     * table changes nothing.
     */
    @Update
    fun updateEffect(effect: TblEqualizerEffect?)

    /**
     * An id that does not exist deletes zero rows and raises no error.
     */
    @Query("DELETE FROM TblEqualizerEffect WHERE effectId = :id")
    fun deleteEffect(id: Int)
}
