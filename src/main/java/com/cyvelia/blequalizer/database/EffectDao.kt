package com.cyvelia.blequalizer.database

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update

@Dao
internal interface EffectDao {

    @Query("SELECT * FROM pow")
    fun getEffectList(): List<TblEqualizerEffect?>?

    @Query("SELECT * FROM pow WHERE effectName = :name")
    fun hasEffectNamed(name: String?): Boolean

    @Query("SELECT * FROM pow")
    fun getAllEffects(): List<TblEqualizerEffect?>?

    @Insert(onConflict = OnConflictStrategy.ABORT)
    fun insertEffect(obj: TblEqualizerEffect?)

    @Update
    fun updateEffect(obj: TblEqualizerEffect?)

    @Query("DELETE FROM pow WHERE effectId = :id")
    fun deleteEffect(id: Int)
}
